/*
 * Creates any missing parent directories for a file path string.
 */
package util.files

import java.io.File

fun String.ensureParentDirectory() {
  val file = File(this)
  val parent = file.parentFile ?: return
  if (!parent.exists()) parent.mkdirs()
}
