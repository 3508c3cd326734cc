/*
 * Pushing an element the stack already holds moves it to the top, remove drops an element from the
 * middle, and pop on an empty stack gives null.
 */
package com.vk.superapp.core.utils.collections

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class WeakStackTest {

    @Test
    fun pushMovesToTopAndPopsInOrder() {
        val a = "a"
        val b = "b"
        val c = "c"
        val stack = WeakStack<String>()
        stack.push(a)
        stack.push(b)
        stack.push(c)
        // After this push the order from the top is a, c, b, so removing b leaves size 2.
        stack.push(a)
        stack.remove(b)

        assertEquals(2, stack.size)
        assertEquals(a, stack.peek())
        assertEquals(a, stack.pop())
        assertEquals(c, stack.pop())
        assertNull(stack.pop())
    }
}
