/*
 * Plain data holder for an order's charges. Each amount is stored twice, as an integer and as a
 * display string. This class does nothing to keep the two copies in step.
 */
package galdelia.so.account.android.config.model;

public class FeeModel {
    public int money;
    public String  moneyText;
    public int distance;
    public String distanceText;
    public int baseMoney;
    public String baseMoneyText;
    public int   distanceMoney;
    public String distanceMoneyText;
    public String youHuiID;
    public String youHuiMoneyText;
    public int youHuiMoney;
    public int payMoney;
    public String payMoneyText;
    public int payType;
    public String payTypeText;
    public int payStatus;
    public String payStatusText;
}
