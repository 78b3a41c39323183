package com.google.android.a.g;

class o {

        public int a;
        public float b;

        private o() {
            // Prevent instantiation.
        }

}
