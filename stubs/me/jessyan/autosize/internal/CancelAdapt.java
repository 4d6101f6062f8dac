/*
 * Stand-in for AndroidAutoSize's CancelAdapt (not served by Maven Central): the marker interface an
 * activity implements to keep its own density. This app never installs AutoSize, so the marker has
 * nothing to switch off.
 */
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
