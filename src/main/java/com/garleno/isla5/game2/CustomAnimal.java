/*
 * Extends ImageView so that each view can also hold an integer type tag and a reference to an
 * ObjectAnimator. Code elsewhere can then find a view's kind and its running animation from the
 * view itself.
 */
package com.garleno.isla5.game2;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomAnimal extends ImageView {

    /**
     * Stays -1 until setAnimalType is called.
     */
    int animalType = -1;
    /**
     * Stays null until setAnim is called.
     */
    ObjectAnimator anim;
    public CustomAnimal(Context context) {
        super(context);
    }
    public CustomAnimal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAnimal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public int getAnimalType() {
        return animalType;
    }

    public void setAnimalType(int animalType) {
        this.animalType = animalType;
    }

    public ObjectAnimator getAnim() {
        return anim;
    }

    public void setAnim(ObjectAnimator anim) {
        this.anim = anim;
    }
}
