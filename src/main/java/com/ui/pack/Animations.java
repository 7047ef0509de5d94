/*
 * Loads the del_down animation from resources for the given context, inflating a new Animation on
 * each call.
 */
package com.ui.pack;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pritevo.cctvp2p.R;

public class Animations {
	Animation DelUp, DelDown;

		public Animation getDownAnimation(Context context)
		{
			return AnimationUtils.loadAnimation(context,R.anim.del_down);
		}

}
