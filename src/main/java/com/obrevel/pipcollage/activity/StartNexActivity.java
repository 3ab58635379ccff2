/*
 * The same splash screen as its parent, under a separate activity class.
 */
package com.obrevel.pipcollage.activity;

public class StartNexActivity extends StartActivity {
}
