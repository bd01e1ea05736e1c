/*
 * Contract every UI screen keeps: draw, take typed text, route clicks.
 */
package it.starblue.LFS.LFSNextRace.Screens;

public interface Screen {
	
    public Screen processClicks(byte clickID, boolean rightClick);

    public void updateTexts(byte clickID, String newText);

    public void display();

}
