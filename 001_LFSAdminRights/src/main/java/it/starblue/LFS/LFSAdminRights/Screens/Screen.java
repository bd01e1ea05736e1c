/*
 * Panels draw themselves, map clicks to the next screen, and accept typed text.
 */
package it.starblue.LFS.LFSAdminRights.Screens;

public interface Screen {
	public Screen processClicks(byte id, boolean isRightClick);
	public void updateTexts(byte buttonId, String text);
	public void display();
}
