/*
 * Four ordered activity levels, each holding a fixed integer from 0 to 3.
 */
package com.mirotec.android.mybites;

enum ExerciseLevel {
	Sedentary(0), Light(1), Active(2), VeryActive(3);
	private int mValue;
	
	ExerciseLevel(int level) {
		mValue = level;
	}
	
	public int value() { return mValue; }
}
