/*
 * Runs the puzzle screen. show stores the picture and its index, then waits for the board's layout
 * before cutPuzzle runs. cutPuzzle scales the picture to the board, cuts it into the difficulty's
 * grid and places one draggable ImageView per piece at random. A piece dropped near its place
 * snaps there and stops moving. When every piece is placed, solved records the player's progress
 * and offers the picture. The buttons open the wallpaper and save offers, or a difficulty picker
 * that cuts the current picture again.
 */
package com.d.jigsaw.controllers

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.doOnLayout
import androidx.lifecycle.lifecycleScope
import com.d.jigsaw.R
import com.d.jigsaw.activities.MainActivity
import com.d.jigsaw.app.Difficulty
import com.d.jigsaw.app.JigsawApp
import com.d.jigsaw.app.RewardedType
import com.d.jigsaw.app.Screen
import com.d.jigsaw.puzzles.Edge
import com.d.jigsaw.puzzles.PuzzleCutter
import com.d.jigsaw.puzzles.PuzzlePiece
import com.d.jigsaw.util.AssetPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.hypot
import kotlin.random.Random

/**
 * The puzzle screen: the picture cut into pieces that lie scattered on the board until the player
 * drags each one to its place.
 */
class PuzzleVc(private val mainActivity: MainActivity) {
    companion object {
        /** A piece dropped this close to its place, as a part of its cell, snaps there. */
        const val SNAP_PERCENT = 0.25f
    }

    private val llPuzzle: View = mainActivity.findViewById(R.id.llPuzzle)
    private val flBoard: FrameLayout = mainActivity.findViewById(R.id.flBoard)
    private var cutJob: Job? = null
    /**
     * The picture's index in the gallery; it sets Auto's grid size and the flags that solved
     * writes.
     */
    private var index = 0

    /** The picture being solved, which the wallpaper and save rewards use. */
    lateinit var curAsset: AssetPreview
        private set

    fun setup() {
        mainActivity.findViewById<View>(R.id.btnWallpaper).setOnClickListener {
            mainActivity.showOfferDialog(RewardedType.SetAsWallpaper)
        }
        mainActivity.findViewById<View>(R.id.btnSave).setOnClickListener {
            mainActivity.showOfferDialog(RewardedType.SaveToGallery)
        }
        mainActivity.findViewById<View>(R.id.btnDifficulty).setOnClickListener { chooseDifficulty() }
    }

    private fun chooseDifficulty() {
        // The dialog lists its items in this order, so which indexes straight back into this
        // array.
        val difficulties = Difficulty.values()
        val names = difficulties.map {
            if (it == Difficulty.Auto) mainActivity.getString(R.string.difficulty_auto) else "${it.size} x ${it.size}"
        }
        AlertDialog.Builder(mainActivity)
            .setTitle(R.string.difficulty)
            .setItems(names.toTypedArray()) { _, which ->
                JigsawApp.prefs.setDifficulty(difficulties[which])
                // The picture on screen is cut again at once, so pieces already placed are lost.
                cutPuzzle()
            }
            .show()
    }

    fun show(index: Int, asset: AssetPreview) {
        this.index = index
        curAsset = asset
        llPuzzle.visibility = View.VISIBLE
        // The board has its size only once it has been laid out.
        flBoard.doOnLayout { cutPuzzle() }
    }

    fun hide() {
        llPuzzle.visibility = View.GONE
    }

    /**
     * Cuts the picture, scaled to fit the board and centred on it, into the difficulty's grid, and
     * scatters the pieces where they can be seen.
     */
    private fun cutPuzzle() {
        // The earlier cut is cancelled first, so a picture still decoding cannot add its pieces to
        // the board that was just cleared.
        cutJob?.cancel()
        flBoard.removeAllViews()
        // Read at every cut. Auto on picture index 4 gives min(3 + 4 / 2, 6) = 5, a 5 x 5 grid.
        val size = JigsawApp.prefs.getDifficulty().gridSize(index)
        cutJob = mainActivity.lifecycleScope.launch {
            // A picture that fails to decode leaves the board empty.
            val picture = curAsset.getImageBitmap() ?: return@launch
            // The smaller ratio makes the whole picture fit. A 480x640 picture on a 960x1000 board
            // gives min(2.0, 1.5625) = 1.5625, so it becomes 750x1000.
            val scale = minOf(flBoard.width.toFloat() / picture.width, flBoard.height.toFloat() / picture.height)
            val width = (picture.width * scale).toInt()
            val height = (picture.height * scale).toInt()
            val pieces = PuzzleCutter().splitImage(Bitmap.createScaledBitmap(picture, width, height, true), size, size)
            // The spare space is split evenly: here left is (960 - 750) / 2 = 105 and top is 0.
            val left = (flBoard.width - width) / 2f
            val top = (flBoard.height - height) / 2f
            var placed = 0
            for (piece in pieces) {
                // Cell sizes stay fractional; 750 px over 5 columns gives cells 150 px wide.
                addPiece(piece, left, top, width.toFloat() / size, height.toFloat() / size) {
                    // A placed piece loses its touch listener, so each piece is counted once and
                    // solved runs only on the last snap.
                    placed++
                    if (placed == pieces.size) solved()
                }
            }
        }
    }

    /**
     * A piece's place is its cell, less the margin that [PuzzleCutter] adds on a side with a bump.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun addPiece(piece: PuzzlePiece, left: Float, top: Float, cellWidth: Float, cellHeight: Float, onPlaced: () -> Unit) {
        // With left at 105 and cells 150 px wide, column 2 sits at 105 + 2 × 150 = 405. When its
        // left edge is a Bump, it moves left by a further 150 × OFFSET_PERCENT_DELTA.
        val placeX = left + piece.column * cellWidth -
            if (piece.edges.left == Edge.Bump) cellWidth * PuzzleCutter.OFFSET_PERCENT_DELTA else 0f
        val placeY = top + piece.row * cellHeight -
            if (piece.edges.top == Edge.Bump) cellHeight * PuzzleCutter.OFFSET_PERCENT_DELTA else 0f
        val view = ImageView(mainActivity)
        view.setImageBitmap(piece.bitmap)
        flBoard.addView(view, FrameLayout.LayoutParams(piece.bitmap.width, piece.bitmap.height))
        view.x = Random.nextFloat() * (flBoard.width - piece.bitmap.width)
        view.y = Random.nextFloat() * (flBoard.height - piece.bitmap.height)
        // Loose pieces lie above the placed ones.
        view.translationZ = 1f
        // The offset from the finger's screen point to the view's corner, kept across the events
        // of one drag.
        var dx = 0f
        var dy = 0f
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Raw screen coordinates are used, because coordinates relative to the view
                    // would shift as the view moves.
                    dx = v.x - event.rawX
                    dy = v.y - event.rawY
                    v.bringToFront()
                }

                MotionEvent.ACTION_MOVE -> {
                    v.x = event.rawX + dx
                    v.y = event.rawY + dy
                }

                MotionEvent.ACTION_UP -> {
                    // Snaps when the top-left corner is less than a quarter of the smaller cell
                    // side from its place; with 150 x 200 cells, that means under 37.5 px.
                    if (hypot(v.x - placeX, v.y - placeY) < minOf(cellWidth, cellHeight) * SNAP_PERCENT) {
                        v.x = placeX
                        v.y = placeY
                        // Z outranks child order, so loose pieces stay above this one wherever
                        // bringToFront has put them.
                        v.translationZ = 0f
                        v.setOnTouchListener(null)
                        onPlaced()
                    }
                }
            }
            // Returning true, even for ACTION_DOWN, keeps the rest of the gesture coming to this
            // view.
            true
        }
    }

    /**
     * Marks the picture solved, unlocks the next one and offers to keep the picture.
     */
    private fun solved() {
        JigsawApp.prefs.setImageSolved(index)
        // Solving picture 3, for example, unlocks picture 4.
        JigsawApp.prefs.unlockImage(index + 1)
        mainActivity.unlockNextImage()
        AlertDialog.Builder(mainActivity)
            .setTitle(R.string.solved)
            .setMessage(R.string.solved_msg)
            .setPositiveButton(R.string.set_as_wallpaper) { _, _ ->
                mainActivity.showOfferDialog(RewardedType.SetAsWallpaperAndReturnToGallery)
            }
            .setNeutralButton(R.string.save_to_gallery) { _, _ ->
                mainActivity.showOfferDialog(RewardedType.SaveToGalleryAndReturnToGallery)
            }
            .setNegativeButton(R.string.back_to_gallery) { _, _ -> mainActivity.show(Screen.Gallery) }
            .show()
    }
}
