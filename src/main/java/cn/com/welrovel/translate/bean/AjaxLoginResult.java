/*
 * The login reply: BaseBean's Error and Message plus a nested LoginData. fastjson fills LoginData
 * through setters whose capitalised names match the JSON keys, so renaming a setter breaks the
 * mapping.
 */
package cn.com.welrovel.translate.bean;

/**
 * 登录返回的结果, Data为用户信息
 */
public class AjaxLoginResult extends BaseBean {

    private LoginData Data;

    public LoginData getData() {
        return Data;
    }

    public void setData(LoginData data) {
        Data = data;
    }

    @Override
    public String toString() {
        return "AjaxLoginResult{" +
                "Data=" + Data +
                '}';
    }

    /**
     * 用户信息
     */
    public static class LoginData {
        private int Id;
        private String LoginName;
        private String Email;
        private String NickName;
        private String HeadIconStr;

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getLoginName() {
            return LoginName;
        }

        public void setLoginName(String loginName) {
            LoginName = loginName;
        }

        public String getEmail() {
            return Email;
        }

        public void setEmail(String email) {
            Email = email;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }

        public String getHeadIconStr() {
            return HeadIconStr;
        }

        public void setHeadIconStr(String headIconStr) {
            HeadIconStr = headIconStr;
        }

        @Override
        public String toString() {
            // HeadIconStr is not included in this text.
            return "LoginData{" +
                    "Id=" + Id +
                    ", LoginName='" + LoginName + '\'' +
                    ", Email='" + Email + '\'' +
                    ", NickName='" + NickName + '\'' +
                    '}';
        }
    }
}
