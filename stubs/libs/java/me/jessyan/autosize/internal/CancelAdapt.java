/*
 * Stand-in for the AndroidAutoSize library: the marker for activities that keep the system's
 * sizes.
 */
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
