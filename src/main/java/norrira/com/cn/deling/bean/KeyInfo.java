package norrira.com.cn.deling.bean;

/**
 * A door key from dl_register: the lock device's pid and the lock id sent to open it.
 */
public class KeyInfo {

    private String pid;
    private String lock_id;

    public String getPid() {
        return pid;
    }

    public String getLock_id() {
        return lock_id;
    }
}
