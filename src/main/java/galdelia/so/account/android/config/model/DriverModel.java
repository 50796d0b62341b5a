/*
 * Plain data holder for a driver that nests a site, a car and a user record. All three are created
 * with the driver, so callers can assign nested fields such as car.no without a null check first.
 */
package galdelia.so.account.android.config.model;

public class DriverModel {
    public int id;
    public String no;
    public int pingJia;
    public SiteModel site = new SiteModel();
    public CarModel car = new CarModel();
    public UserModel    userInfo = new UserModel();
    public String info;
    public String remark;
    public int status;
    public String statusText;

    public int num;
    public int num1;
    public int num2;
    public int num3;
    public int num4;
    public int num5;
    public int num6;
    public int num7;
    public int num8;
    public int num9;
    public int num10;
}
