package mirovik

/**
 * An activity that shows the hotspot popup (the venue the device is in and its message) when the
 * floating hotspot button is tapped.
 */
interface PopupHost {
    fun showPopup()
}
