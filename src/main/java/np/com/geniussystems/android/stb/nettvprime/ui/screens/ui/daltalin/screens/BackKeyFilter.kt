package np.com.geniussystems.android.stb.nettvprime.ui.screens.ui.daltalin.screens

import m0.a_2
import m0.b_2
import m0.c_2
import m0.d_2

// Matches a key event by its event type and key code.
internal object BackKeyFilter : (b_2) -> Boolean {
    override fun invoke(event: b_2): Boolean {
        // Only an event matching both the type and the key code passes.
        val e = event.f()
        return c_2.e(d_2.b(e), c_2.a.a()) &&
            a_2.p(d_2.a(e), a_2.b.d())
    }
}
