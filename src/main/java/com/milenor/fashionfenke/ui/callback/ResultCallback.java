package com.milenor.fashionfenke.ui.callback;

import com.milenor.fashionfenke.ui.listener.OnItemActionListener;

/**
 * Hands a result to the screen that hosts a view: a code the view defines and its data. It is the
 * spread views' name for OnItemActionListener, so a host passes itself to both kinds of view.
 */
public interface ResultCallback extends OnItemActionListener {
}
