/*
 * Data holder for one update record, filled by UpdateManager.parseInfoJson. Defaults of 0 and
 * empty strings mean no info, and that method never fills mApps.
 */
package galdelia.so.account.android.update;

import java.util.ArrayList;

public class UpdateModel {
	 
    public int mVer = 0;
    public String mVerName = "";
    public String mInfo = "";
    public String mUpdateUrl = "";
    public String mBakUpdateUrl="";
    public int mSize=0;
    public int mFlag = 0;
    public int mOpenAd=0;
    public String mPinPaiUrl = "";
    public ArrayList<AppModel> mApps = new ArrayList<AppModel>();
}
