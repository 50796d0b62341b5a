/*
 * Plain data holder for a location. Coordinates are kept as strings, and every text field starts
 * as an empty string rather than null.
 */
package galdelia.so.account.android.config.model;

/**
 * 地址信息
 *
 */
public class SiteModel {
    public int id;
    public String no   = "";
    public String lng   = "";
    public String lat  = "";
    public String prov  = "";
    public String city  = "";
    public String area  = "";
    public String addr  = "";
    public String info  = "";
    public String remark  = "";
}
