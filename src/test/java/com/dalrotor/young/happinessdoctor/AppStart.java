package com.dalrotor.young.happinessdoctor;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

/**
 * The README's start command: starts the backend stand-in on 127.0.0.1, launches LoginActivity, signs in
 * with an account of the stand-in's data and prints what the main screen shows. Not part of the test run.
 */
public class AppStart extends BackendTest {

    @Before
    @Override
    public void startServer() {
        server = backend.BackendServer.start(Integer.getInteger("port", 8080));
        System.setProperty("happinessdoctor.server", server.baseUrl());
    }

    @Test
    public void start() {
        System.out.println("backend stand-in on " + server.baseUrl());
        MainActivity main = signIn(System.getProperty("account", "zhangwei"), System.getProperty("password", "123456"));
        TextView warning = main.findViewById(R.id.tv_warning_number);
        TextView dynamic = main.findViewById(R.id.tv_dynamic_number);
        waitFor(() -> warning.getText().length() > 0 && dynamic.getText().length() > 0);
        System.out.println("main screen: " + main.getSupportActionBar().getTitle());
        System.out.println("warning card: " + warning.getText());
        System.out.println("dynamic card: " + dynamic.getText());
    }
}
