// Stand-in for an obfuscated view library's view matcher callback.
package M2

interface c_2 { fun b(view: android.view.View): Boolean }
