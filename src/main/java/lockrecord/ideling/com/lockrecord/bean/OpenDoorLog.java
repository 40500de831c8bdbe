package lockrecord.ideling.com.lockrecord.bean;

/**
 * One open-door record read from a lock, uploaded in the "openlist" JSON array. The field names are
 * its JSON keys.
 */
public class OpenDoorLog {

    private String pid;
    private int state;
    private String msg;
    private String opentime;
    private int mode;
    private String opendcode;

    public OpenDoorLog(String pid, int state, String msg, String opentime, int mode, String opendcode) {
        this.pid = pid;
        this.state = state;
        this.msg = msg;
        this.opentime = opentime;
        this.mode = mode;
        this.opendcode = opendcode;
    }
}
