/*
 * Stand-in for the InSim library net.sf.jinsim, which no registry serves: a small working
 * replacement with only the members the two programs call, speaking InSim 4 over TCP.
 */
package net.sf.jinsim.request;

/**
 * BFN subtypes: delete one button, or clear all of this program's buttons of a connection.
 */
public enum ButtonSubtype {
    DELETE_BUTTON, CLEAR
}
