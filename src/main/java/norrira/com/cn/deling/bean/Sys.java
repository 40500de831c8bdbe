package norrira.com.cn.deling.bean;

/**
 * Body of dl_getdldata: the key for the request authstring and the share/grant texts.
 */
public class Sys {

    private String authstringkey;
    private String shareurl;
    private String sharecontent;
    private String grant_url;
    private String grant_content;

    public String getAuthstringkey() {
        return authstringkey;
    }

    public String getShareurl() {
        return shareurl;
    }

    public String getSharecontent() {
        return sharecontent;
    }

    public String getGrant_url() {
        return grant_url;
    }

    public String getGrant_content() {
        return grant_content;
    }
}
