// Stand-in for an obfuscated media library's cue group.
package o0

class c_2
