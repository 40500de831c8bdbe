package norrira.com.cn.deling.bean;

import java.util.List;

/**
 * Body of dl_register: the lock user's id, type and token, and the keys the user holds.
 */
public class XuesongRegisterInfo {

    private String userid;
    private String token;
    private int usertype;
    private List<KeyInfo> keys;

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }

    public int getUsertype() {
        return usertype;
    }

    public List<KeyInfo> getKeys() {
        return keys;
    }
}
