/*
 * Plain data holder for one order that gathers the other model types: three sites, a driver, three
 * users, a fee record, three times and a kaipiao record. Every nested object is built eagerly, so
 * fields can be filled in directly after construction.
 */
package galdelia.so.account.android.config.model;

public class OrderModel {
    public int    id;
    public String  no ="";

    public SiteModel    startAddr = new SiteModel();
    public SiteModel    endAddr = new SiteModel();
    public SiteModel    nowAddr = new SiteModel();

    public DriverModel siji = new DriverModel();
    public UserModel    faHuoUser = new UserModel();
    public UserModel    shouHuoUser = new UserModel();
    public UserModel    lxUser = new UserModel();

    public FeeModel fee = new FeeModel();

    /**
     * Each TimeModel constructor reads the clock, so all three times start as the moment this
     * OrderModel was built rather than as empty values.
     */
    public TimeModel    orderTime = new TimeModel();
    public TimeModel    yunSongTime = new TimeModel();
    public TimeModel    daoDaTime = new TimeModel();

    public String title;
    public String remark;
    public String info;
    public int    status;
    public String    statusText;
    public int    label;
    public String labelText;
    public int type;
    public String typeText;

    public int    carType;
    public String net;
    public String weight;
    public String    num;

    public int huanjingtype;
    public int isMySiJi;

    public KaiPiaoModel kaipiao = new KaiPiaoModel();
}
