/*
 * The difficulty levels the player can pick, and the grid size each one gives a picture.
 */
package com.d.jigsaw.app

/**
 * A puzzle is cut into [size] x [size] pieces; Auto picks the size from the picture's place in the
 * gallery.
 */
enum class Difficulty(val size: Int) {
    /**
     * Auto's size of 0 is never used as a grid. For picture index 5, gridSize gives 3 + 5 / 2 = 5;
     * from index 6 onward it stays at 6.
     */
    Auto(0), Easy(3), Medium(4), Hard(5), Expert(6);

    /**
     * Auto starts at 3 x 3 and grows by one every two pictures, up to the largest fixed size.
     */
    fun gridSize(imageIndex: Int) = if (this == Auto) minOf(3 + imageIndex / 2, Expert.size) else size
}
