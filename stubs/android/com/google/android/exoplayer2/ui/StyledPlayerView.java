/*
 * Stand-in for the player view of the shrunk player build (the published view's getPlayer() has
 * another type). A FrameLayout that holds the player and inflates the app's controller layout,
 * exo_styled_player_control_view.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import m0.S0_2;

public class StyledPlayerView extends FrameLayout {

    private S0_2 player;

    public StyledPlayerView(Context context, AttributeSet attrs) {

        super(context, attrs);
        int layout = context.getResources().getIdentifier("exo_styled_player_control_view", "layout", context.getPackageName());
        if (layout != 0) {

            LayoutInflater.from(context).inflate(layout, this, true);
        }
    }

    public S0_2 getPlayer() {

        return player;
    }

    public void setPlayer(S0_2 player) {

        this.player = player;
    }
}
