package galdelia.so.account.android.note;

/**
 * One feedback of the driver: its text and when it was sent.
 */
public class AdviceModel {
	public String Content;
	public String DateTime;
}
