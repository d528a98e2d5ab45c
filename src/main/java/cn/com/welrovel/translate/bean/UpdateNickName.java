package cn.com.welrovel.translate.bean;

public class UpdateNickName {

    private cn.com.welrovel.translate.bean.ChangeNicknameResult ChangeNicknameResult;

    public cn.com.welrovel.translate.bean.ChangeNicknameResult getChangeNicknameResult() {
        return ChangeNicknameResult;
    }

    public void setChangeNicknameResult(cn.com.welrovel.translate.bean.ChangeNicknameResult changeNicknameResult) {
        ChangeNicknameResult = changeNicknameResult;
    }

    @Override
    public String toString() {
        return "UpdateNickName{" +
                "ChangeNicknameResult=" + ChangeNicknameResult +
                '}';
    }
}
