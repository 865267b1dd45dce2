package toolbar.usermenu

import androidx.lifecycle.ViewModel
import app.map.style.ThemeColors

/** Row model for a user-menu section's heading; a null title shows no heading. */
class SectionHeadingViewModel(val title: String?, val style: ThemeColors?) : ViewModel()
