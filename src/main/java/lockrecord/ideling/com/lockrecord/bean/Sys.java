package lockrecord.ideling.com.lockrecord.bean;

/**
 * Body of dl_getdldata as the record collector reads it: the fields of the norrira Sys plus the
 * jsonkey.
 */
public class Sys extends norrira.com.cn.deling.bean.Sys {

    private String jsonkey;

    public String getJsonkey() {
        return jsonkey;
    }
}
