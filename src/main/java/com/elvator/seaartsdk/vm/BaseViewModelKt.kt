package com.elvator.seaartsdk.vm
