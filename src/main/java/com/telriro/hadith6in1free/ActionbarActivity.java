package com.telriro.hadith6in1free;

import android.app.Activity;

/**
 * Base class of the app's screens, which show the theme's action bar.
 */
public class ActionbarActivity extends Activity{
}
