// Stand-in for a back-navigation dispatcher: the executor its callbacks run on.
package backnav

import java.util.concurrent.Executor

class BackDispatcher(val executor: Executor)
