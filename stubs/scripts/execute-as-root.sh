#!/bin/bash
# Stand-in for STARFACE's execute-as-root.sh: runs the script given as its argument, as root.
exec bash "$1"
