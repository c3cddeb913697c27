// Stand-in for androidx.window's window layout info.
package androidx.window.layout

class WindowLayoutInfo
