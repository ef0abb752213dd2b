back () 
{ 
    for f in "$@";
    do
        mkdir -p "$(dirname src/main/java/$f)";
        git mv "pending/src/main/java/$f" "src/main/java/$f";
    done
}
