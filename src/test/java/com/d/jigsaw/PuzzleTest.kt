/*
 * Robolectric tests of the puzzle screen and of PuzzleCutter: a full solve by dragging, re-cutting
 * after a difficulty choice, the Auto grid sizes, and the size and fit of cut pieces. The screen
 * tests drive MainActivity through the helpers in TestHelpers.kt and use waitFor until the pieces
 * appear on flBoard, because cutting finishes off the main thread. Targets are derived from the
 * board's size, so they hold for any screen the runner gives.
 */
package com.d.jigsaw

import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import com.d.jigsaw.app.Difficulty
import com.d.jigsaw.app.JigsawApp
import com.d.jigsaw.puzzles.Edge
import com.d.jigsaw.puzzles.PuzzleCutter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PuzzleTest {
    /**
     * Down is sent at the piece's own position, then move and up at the target, all with one
     * timestamp. The asserts after each call show that a piece dropped away from its cell ends
     * exactly at the target.
     */
    private fun drag(piece: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        piece.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, piece.x, piece.y, 0))
        piece.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0))
        piece.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun draggingEveryPieceToItsPlaceSolvesThePuzzleAndUnlocksTheNextPicture() {
        val activity = launch()
        activity.tapGalleryCell(2)
        val board = activity.view<ViewGroup>(R.id.flBoard)
        // Auto cuts the third picture into 4 x 4.
        waitFor { board.childCount == 16 }
        val pieces = (0 until 16).map { board.getChildAt(it) }
        // The 480 x 640 picture is scaled to fit the board and centred on it.
        val scale = minOf(board.width / 480f, board.height / 640f)
        // Sizes are truncated to whole pixels before the split into four. For example, a 960 x 960
        // board gives scale min(2, 1.5) = 1.5, a 720 x 960 picture, 180 x 240 cells, left (960 -
        // 720) / 2 = 120 and top 0.
        val cellWidth = (480 * scale).toInt() / 4f
        val cellHeight = (640 * scale).toInt() / 4f
        val left = (board.width - (480 * scale).toInt()) / 2f
        val top = (board.height - (640 * scale).toInt()) / 2f

        val farX = pieces[0].x + 2 * cellWidth
        drag(pieces[0], farX, top)
        assertEquals(farX, pieces[0].x)

        pieces.forEachIndexed { i, piece ->
            val cellX = left + i % 4 * cellWidth
            val cellY = top + i / 4 * cellHeight
            // Half a bump's margin off the cell: near its place whichever sides have bumps.
            drag(piece, cellX - cellWidth * 0.1f, cellY - cellHeight * 0.1f)
            // The second choice is the cell shifted by a bump's margin, for a piece whose bitmap
            // is widened on that side.
            assertTrue(piece.x == cellX || piece.x == cellX - cellWidth * PuzzleCutter.OFFSET_PERCENT_DELTA)
            assertTrue(piece.y == cellY || piece.y == cellY - cellHeight * PuzzleCutter.OFFSET_PERCENT_DELTA)
            // The solved flag stays false while any piece is loose and is set only by the
            // sixteenth.
            if (i < 15) assertFalse(JigsawApp.prefs.isImageSolved(2))
        }
        // A placed piece no longer moves.
        val placedX = pieces[5].x
        drag(pieces[5], placedX + cellWidth, pieces[5].y)
        assertEquals(placedX, pieces[5].x)

        // Solving picture 2 unlocks picture 3, the next cell in the gallery.
        assertTrue(JigsawApp.prefs.isImageSolved(2))
        assertFalse(JigsawApp.prefs.isImageLocked(3))
        assertEquals("Solved!", shadowOf(latestDialog()).title)
        // The negative button leaves for the gallery, and idle(1000) covers the one-second wait a
        // ready interstitial adds to a screen change.
        clickDialog(DialogInterface.BUTTON_NEGATIVE)
        idle(1000)
        assertTrue(activity.isShown(R.id.gvGallery))
        val cell = activity.view<GridView>(R.id.gvGallery).getChildAt(3)
        assertEquals(View.GONE, cell.findViewById<View>(R.id.vLockBg).visibility)
    }

    @Test
    fun choosingADifficultyCutsThePictureAgain() {
        val activity = launch()
        activity.tapGalleryCell(0)
        val board = activity.view<ViewGroup>(R.id.flBoard)
        // Picture 0 with the default Auto difficulty is cut 3 x 3.
        waitFor { board.childCount == 9 }
        activity.view<View>(R.id.btnDifficulty).performClick()
        // Items are picked by ordinal, so the list follows the enum's order. Hard recuts the
        // picture 5 x 5 and is saved to the preferences.
        shadowOf(latestDialog()).clickOnItem(Difficulty.Hard.ordinal)
        waitFor { board.childCount == 25 }
        assertEquals(Difficulty.Hard, JigsawApp.prefs.getDifficulty())
    }

    @Test
    fun autoGridGrowsWithThePicturesPlaceUpToTheLargestSize() {
        // Auto gives 3 for places 0 and 1, 4 for 2 and 3, 5 for 4, and 6 for 6 and beyond, while
        // Medium stays 4 whatever the place.
        assertEquals(listOf(3, 3, 4, 4, 5, 6, 6), listOf(0, 1, 2, 3, 4, 6, 50).map { Difficulty.Auto.gridSize(it) })
        assertEquals(4, Difficulty.Medium.gridSize(50))
    }

    @Test
    fun cutterGivesRowMajorPiecesWithPlainBordersAndMatchingInnerEdges() {
        val pieces = runBlocking {
            PuzzleCutter().splitImage(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), 3, 4)
        }
        // Pieces come out row-major, so the piece at row r and column c sits at index r * 4 + c,
        // which the neighbour checks below rely on.
        assertEquals((0 until 3).flatMap { r -> (0 until 4).map { c -> r to c } }, pieces.map { it.row to it.column })
        for (p in pieces) {
            val e = p.edges
            // Only outer sides are Plain, and an inner side is never Plain.
            assertEquals(p.row == 0, e.top == Edge.Plain)
            assertEquals(p.row == 2, e.bottom == Edge.Plain)
            assertEquals(p.column == 0, e.left == Edge.Plain)
            assertEquals(p.column == 3, e.right == Edge.Plain)
            // Each cell is 100 x 100, and a side with a bump adds 20.
            assertEquals(100 + listOf(e.left, e.right).count { it == Edge.Bump } * 20, p.bitmap.width)
            assertEquals(100 + listOf(e.top, e.bottom).count { it == Edge.Bump } * 20, p.bitmap.height)
            // A right edge equals the reversed left edge of the piece beside it, and a bottom edge
            // equals the reversed top edge of the piece below. For example, piece (1, 2) is
            // compared with index 7 and with index 10.
            if (p.column < 3) assertEquals(e.right, pieces[p.row * 4 + p.column + 1].edges.left.reversed())
            if (p.row < 2) assertEquals(e.bottom, pieces[(p.row + 1) * 4 + p.column].edges.top.reversed())
        }
        assertNotEquals(Edge.Plain, Edge.Bump.reversed())
        assertEquals(Edge.Plain, Edge.Plain.reversed())
    }
}
