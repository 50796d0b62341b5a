package galdelia.so.account.android.note;

/**
 * One row of a note list (a system message, a withdrawal record): its text and its time.
 */
public class NoteInfo {
	public String Content;
	public String DateTime;
}
