/*
 * Plain data holder for a vehicle. The number, picture and descriptive text fields start as empty
 * strings, and the remaining strings start as null.
 */
package galdelia.so.account.android.config.model;

public class CarModel {
    public String no   = "";
    public int id;
    public String changKuaGao;
    public int type;
    public String typeText;
    public String weight;
    public String net;
    public String pic   = "";
    public String color   = "";
    public String pinPai  = "";
    public String info  = "";
    public String remark  = "";
}
