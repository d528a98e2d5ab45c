/*
 * Holds one ChangeNicknameResult value with a getter, a setter and a toString that prints it.
 */
package cn.com.welrovel.translate.bean;

public class UpdateNickName {

    /**
     * The field shares its type's name, and the setter's lowercase parameter keeps the assignment
     * aimed at this field.
     */
    private ChangeNicknameResult ChangeNicknameResult;

    public ChangeNicknameResult getChangeNicknameResult() {
        return ChangeNicknameResult;
    }

    public void setChangeNicknameResult(ChangeNicknameResult changeNicknameResult) {
        ChangeNicknameResult = changeNicknameResult;
    }

    @Override
    public String toString() {
        return "UpdateNickName{" +
                "ChangeNicknameResult=" + ChangeNicknameResult +
                '}';
    }
}
