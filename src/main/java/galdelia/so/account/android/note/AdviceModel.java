package galdelia.so.account.android.note;

/**
 * One feedback of the driver: its text.
 */
public class AdviceModel {
	public String Content;
}
