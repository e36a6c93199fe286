/*
 * Two no-argument callbacks, one for a finished post and one for a cancelled one.
 */
package com.fenmetra.fb_utility;

public interface FBPostCompleted {
void succssful();
void cancel();
}
