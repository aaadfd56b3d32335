/*
 * Shows a seven-slide image introduction with fade transitions and, whether the user skips or
 * finishes it, opens the SignIn screen and closes itself.
 */
package com.draveno.signin;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class IntroductionScreen extends com.github.paolorotolo.appintro.AppIntro {


    /**
     * Calling finish after starting SignIn removes the introduction from the back stack, so Back
     * from SignIn does not return to the slides.
     */
    private void openSignIn() {
        Intent signIn = new Intent(this, SignIn.class);
        startActivity(signIn);
        finish();
    }

    @Override
    public void onSkipPressed(Fragment fragment) {
        super.onSkipPressed(fragment);
        openSignIn();
    }

    @Override
    public void onDonePressed(Fragment fragment) {
        super.onDonePressed(fragment);
        openSignIn();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Each slide gets its index, 0 through 6, passed to ImageSlideFragment.newInstance.
        addSlide(ImageSlideFragment.newInstance(0));
        addSlide(ImageSlideFragment.newInstance(1));
        addSlide(ImageSlideFragment.newInstance(2));
        addSlide(ImageSlideFragment.newInstance(3));
        addSlide(ImageSlideFragment.newInstance(4));
        addSlide(ImageSlideFragment.newInstance(5));
        addSlide(ImageSlideFragment.newInstance(6));
        setFadeAnimation();
    }
}
