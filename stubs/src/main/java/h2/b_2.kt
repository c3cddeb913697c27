// Stand-in for the transport library's critical-section callback.
package h2

interface b_2 { fun a(): Any? }
