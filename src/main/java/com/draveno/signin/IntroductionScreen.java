package com.draveno.signin;

import android.content.Intent;
import android.os.Bundle;

import b.k.a.d_2;

/**
 * Every slide is an ImageSlideFragment; the two overrides below both leave for sign-in.
 */
public class IntroductionScreen extends com.github.paolorotolo.appintro.a_2 {


    private void openSignIn() {
        Intent signIn = new Intent(this, SignIn.class);
        startActivity(signIn);
        finish();
    }

    @Override
    public void c0(d_2 fragment) {
        super.c0(fragment);
        // Runs after the superclass handling and closes this screen.
        openSignIn();
    }

    @Override
    public void g0(d_2 fragment) {
        super.g0(fragment);
        openSignIn();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Seven slides, indices 0 through 6, added in display order.
        U(ImageSlideFragment.newInstance(0));
        U(ImageSlideFragment.newInstance(1));
        U(ImageSlideFragment.newInstance(2));
        U(ImageSlideFragment.newInstance(3));
        U(ImageSlideFragment.newInstance(4));
        U(ImageSlideFragment.newInstance(5));
        U(ImageSlideFragment.newInstance(6));
        k0();
    }
}
