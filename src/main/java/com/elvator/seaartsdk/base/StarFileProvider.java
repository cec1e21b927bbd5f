/*
 * An empty FileProvider subclass, giving a distinct provider class to declare.
 */
package com.elvator.seaartsdk.base;

import androidx.core.content.FileProvider;

public class StarFileProvider extends FileProvider {
}
