package com.elbero.batterybooster;

/**
 * Drawer row 12 (about): shows that row's mode_texts the way TutorialFragment shows row 11's.
 */
public class HistoryFragment extends TutorialFragment {
}
