/*
 * Plain holder for one coupon entry kept as strings, plus an isSelect flag that starts false.
 */
package galdelia.so.account.android.config.model;

public class YouHuiModel {
    public String coupon_id;
    public String coupon_num;
    public String coupon_type;
    public String coupon_start_time;
    public String coupon_end_time;
    public String coupon_status;
    public boolean isSelect;
}
