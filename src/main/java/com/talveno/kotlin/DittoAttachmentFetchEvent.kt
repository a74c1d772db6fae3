package com.talveno.kotlin
