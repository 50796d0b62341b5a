/*
 * Plain holder of bill fields, all strings that start as null; several order numbers are packed
 * into the single order_num_array string.
 */
package galdelia.so.account.android.config.model;

public class KaiPiaoModel  {
    public String bill_title;
    public String    bill_money;
    public String bill_no;
    public String bill_addr;
    public String order_num_array;
    public String bill_mail;
    public String bill_status;
}
