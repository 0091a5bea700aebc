package eltabex.tms

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start: the host's part only. Starts the backend stand-in and the app from its launcher,
 * follows the screens it opens, prints the texts of the screen it rests on and saves a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {

    @Test
    fun startApp() {
        var screen: Activity = start()
        // Follows each screen started in turn until one starts nothing more.
        while (true) {
            val next = shadowOf(screen).peekNextStartedActivity() ?: break
            // component!! requires the started intent to name its class.
            screen = follow(screen, Class.forName(next.component!!.className).asSubclass(Activity::class.java))
            settle()
        }
        val root = screen.window.decorView
        // createBitmap throws on a zero width or height, so this needs the screen laid out.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path can be set with the screenshot system property.
        val file = File(System.getProperty("screenshot", "target/screen.png"))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: " + screen.javaClass.name)
        texts(screen).filter { it.isNotBlank() }.forEach { println("  $it") }
        println("screenshot: " + file.absolutePath)
    }
}
