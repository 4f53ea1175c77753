package util.files

import java.io.File

/**
 * Creates missing parent directories of this path, not the path itself.
 */
fun String.ensureParentDirectory() {
  val file = File(this)
  if (!file.parentFile!!.exists()) file.parentFile!!.mkdirs()
}
