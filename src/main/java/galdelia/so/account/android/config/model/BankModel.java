/*
 * Plain data holder for a bound bank card; every field is a public string that starts as null.
 */
package galdelia.so.account.android.config.model;

public class BankModel {
    public String bankID;
    public String userName;
    public String   bankNo;
    public String   bankName;
    public String   bankAddr;
    public String   bankImg;
}
