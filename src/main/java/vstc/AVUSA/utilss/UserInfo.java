/*
 * Serializable holder for the cloud account's profile fields. It has only plain getters and
 * setters: nothing is checked or converted, and any field stays null until it is set.
 */
package vstc.AVUSA.utilss;

import java.io.Serializable;

/**
 * 云端帐号信息（/user/show）
 */
public class UserInfo implements Serializable {

    private String name;        // 昵称 realname
    private String phone;       // 绑定的手机 bindtel
    private String email;       // 绑定的邮箱
    /**
     * Holds the kind of linked account, while thirdAccount below holds the name used when logging
     * in that way.
     */
    private String third;       // 绑定的第三方帐号类型 QQ / SINA
    private String headPhoto;   // 头像地址 avatar
    private String thirdAccount;// 第三方登录时的帐号名

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public String getThirdAccount() {
        return thirdAccount;
    }

    public void setThirdAccount(String thirdAccount) {
        this.thirdAccount = thirdAccount;
    }
}
